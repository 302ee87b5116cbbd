/*
 * Checked exception for an expired token or a user who is not logged in; both constructors pass
 * straight to Exception.
 */
package com.dw.edu.maths.tv.engine;

/** token 过期或者未登录的异常
 *
 */

public class TokenException extends Exception {

    private static final long serialVersionUID = 1234L;

    public TokenException(){

    }

    public TokenException(String message) {
        super(message);
    }

}
