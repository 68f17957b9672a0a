package com.dalretia.pandabus;

/**
 * Former send API, only declared by RegisterSuccessFragment; UIMessageHandler sends now.
 */
public class MessageSender {
}
