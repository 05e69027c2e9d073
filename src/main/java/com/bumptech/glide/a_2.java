/*
 * Holds one nullable element reference and gives it value semantics: two holders are equal when
 * ObjectUtils.areEqual accepts their elements, the hash is the element's hash or 0 when it is
 * null, and clone returns a shallow copy that shares the same element.
 */
package com.bumptech.glide;

import objects.ObjectUtils;

public final class a_2 implements Cloneable {
    public elements.Element r;

    @Override
    public final a_2 clone() {
        try {
            return (a_2) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone is not expected to throw; the checked
            // exception is only rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    public final boolean c(Object other) {
        if (other instanceof a_2) {
            a_2 otherHolder = (a_2) other;
            return ObjectUtils.areEqual(this.r, otherHolder.r);
        }
        return false;
    }

    public final int d() {
        elements.Element element = this.r;
        return (element != null) ? element.hashCode() : 0;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof a_2 && c(obj);
    }

    @Override
    public final int hashCode() {
        return d();
    }
}
