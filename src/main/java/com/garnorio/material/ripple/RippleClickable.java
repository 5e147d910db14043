package com.garnorio.material.ripple;

/**
 * A view hosting a CircleRipple; the ripple calls back when its click is due.
 */
public interface RippleClickable {
    void performRippleClick();
}
