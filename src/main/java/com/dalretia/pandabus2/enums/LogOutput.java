/*
 * Two destinations, which carry no data beyond their ordinal.
 */
package com.dalretia.pandabus2.enums;

/**
 * 日志输出目标：控制台、文件
 * 
 */
public enum LogOutput {

	CONSOLE, FILE;

}
