/*
 * Declares an empty helper class with no fields or methods.
 */
package com.dalretia.pandabus2.helper;

public class SinaApiHelper
{
}
