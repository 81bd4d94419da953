package com.ic.amannusa2;

import java.security.SecureRandom;

/** The first password of a member that an admin registers: drawn anew for each account and shown to that admin. */
final class PasswordAwal {
    private static final SecureRandom ACAK = new SecureRandom();
    private static final String HURUF = "ABCDEFGHJKLMNPQRSTUVWXYZ";

    private PasswordAwal() {}

    /** Five capitals and five digits: the form that ProfilActivity asks of a new password. */
    static String buat() {
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 5; i++) password.append(HURUF.charAt(ACAK.nextInt(HURUF.length())));
        for (int i = 0; i < 5; i++) password.append(ACAK.nextInt(10));
        return password.toString();
    }
}
