package com.meituan.android.paybase.idcard.utils;

/**
 * The ID-card photo flow's state, shared by its pages: the card the user is asked to photograph,
 * whether a photo holding the card is needed ("1"), and the card holder's name once known.
 */
public final class IdCardOcrState {

    private static String cardId;
    private static String needHandIdPhoto;
    private static String userName;

    private IdCardOcrState() {
    }

    public static String getCardId() {
        return cardId;
    }

    public static void setCardId(String cardId) {
        IdCardOcrState.cardId = cardId;
    }

    public static String getNeedHandIdPhoto() {
        return needHandIdPhoto;
    }

    public static void setNeedHandIdPhoto(String needHandIdPhoto) {
        IdCardOcrState.needHandIdPhoto = needHandIdPhoto;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        IdCardOcrState.userName = userName;
    }
}
