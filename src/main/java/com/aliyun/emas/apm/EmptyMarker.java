/*
 * Declares an empty final class with no members or behaviour.
 */
package com.aliyun.emas.apm;

public final class EmptyMarker
{
}
