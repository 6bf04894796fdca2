package com.rallavio.lib.data.base;

/**
 * Interface of SQlite table data
 * 
 */
public interface ICursorData {
    
}
