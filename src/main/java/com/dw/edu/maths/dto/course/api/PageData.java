/*
 * Generic holder of one list of T as a public field; the list constructor stores the given list
 * itself, not a copy.
 */
package com.dw.edu.maths.dto.course.api;

import java.io.Serializable;
import java.util.List;

public class PageData<T> implements Serializable{
    public List<T> list;

    public PageData(){

    }

    public PageData(List<T> list){
        this.list= list;
    }
}
