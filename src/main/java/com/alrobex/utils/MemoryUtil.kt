/*
 * Estimates an object's size as the byte length of its Java serialization; writeObject throws for
 * objects that are not Serializable.
 */
package com.alrobex.utils

import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

fun sizeOf(any: Any): Int {
    val byteArrayOutputStream = ByteArrayOutputStream()
    ObjectOutputStream(byteArrayOutputStream).use {
        it.writeObject(any)
        it.flush()
    }
    return byteArrayOutputStream.toByteArray().size
}
