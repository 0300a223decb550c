/*
 * Twelve plain constants, with no fields or methods of their own.
 */
package com.vellevel.appstore.common.img;

public enum Transformer {
    Default,
    Alpha,
    Rotate,
    Cube,
    Flip,
    Accordion,
    ZoomFade,
    ZoomCenter,
    ZoomStack,
    Stack,
    Depth,
    Zoom
}
