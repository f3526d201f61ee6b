package com.sankuai.xm.im.vcard;

import com.sankuai.xm.im.ResultCallback;
import com.sankuai.xm.im.vcard.db.VCard;
import com.sankuai.xm.im.vcard.db.VCardStore;
import com.sankuai.xm.im.vcard.entity.VCardInfo;

/**
 * The cards of users and groups: a query answers from the cards the IM client keeps (by type and
 * id), null for a card it doesn't know. The cards come from the IM server, which can't be reached
 * here.
 */
public final class VCardController {
    private static final VCardController INSTANCE = new VCardController();
    private final VCardStore store = new VCardStore();

    private VCardController() {
    }

    public static VCardController getInstance() {
        return INSTANCE;
    }

    public void queryVCard(short channel, long uid, short type, ResultCallback<VCardInfo> callback) {
        VCard card;
        synchronized (store.lock) {
            card = store.cards.get(type + "_" + uid);
        }
        VCardInfo info = null;
        if (card != null) {
            info = new VCardInfo();
            info.uid = uid;
            info.type = type;
            info.name = card.getName();
            info.avatarUrl = card.getAvatarUrl();
        }
        callback.onResult(info);
    }
}
