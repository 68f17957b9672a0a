/*
 * Public class that declares no fields, constructors or methods of its own.
 */
package com.dalretia.pandabus2.listener;

public class MyIRequestListener {

}
