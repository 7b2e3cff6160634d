/*
 * Builds each server address from HOST. Because they are getters, a HOST change takes effect on
 * the next read without a restart.
 */
package com.belvenor.weihf.constant

object ApiConfig {
    /** The server's address: the one setting, on this machine. */
    var HOST = "http://127.0.0.1:8080/"

    val login get() = HOST + "login"
    val requestUserDetail get() = HOST + "user/detail"
    val requestUserEdit get() = HOST + "user/edit"
    val requestChannel get() = HOST + "channel"
    val requestLogout get() = HOST + "user/logout"
    val feedback get() = HOST + "feedback"
    val engineer get() = HOST + "engineer"
    val privacy get() = HOST + "privacy"
    val clause get() = HOST + "clause"
}
