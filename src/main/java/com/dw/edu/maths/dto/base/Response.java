/*
 * Generic wrapper that adds one public data payload of type T to the fields inherited from
 * CommonRes.
 */
package com.dw.edu.maths.dto.base;

import com.dw.edu.maths.dto.commons.CommonRes;

public class Response <T> extends CommonRes {
    public T data;
    public Response(){
    }

    public Response(T t){
        this.data=t;
    }

}
