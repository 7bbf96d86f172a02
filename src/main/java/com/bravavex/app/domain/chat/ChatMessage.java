package com.bravavex.app.domain.chat;

public class ChatMessage {
}
