/*
 * Declares an empty class with no fields or methods.
 */
package com.dalretia.pandabus2.base;

public class BaseSender 
{
}
