package com.meituan.android.customerservice.retrofit.bean;

/** The customer-service server's answer about a floating entry: the chat it opens. */
public class FloatingInfoBean {
    private String chatId;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }
}
