// Stands in for the Easemob chat SDK (com.easemob.chat.MessageBody): the body of a message.
package com.easemob.chat;

public abstract class MessageBody {
}
