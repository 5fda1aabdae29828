/*
 * Generic contract for anything that can build a new object of type T when asked.
 */
package com.ElneZa.MemberSuite.asymmetricgridview;

public interface PoolObjectFactory<T> {
    T createObject();
}
