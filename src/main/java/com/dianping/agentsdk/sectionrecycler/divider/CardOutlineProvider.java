/*
 * Builds the clipping outline for one card-styled cell view, and sets that view's background as a
 * side effect of each getOutline call. The rectangle is inset horizontally by the card's left and
 * right margins. Corners that must stay square are pushed past the view's top or bottom edge by
 * the radius, so clipping hides their rounding.
 */
package com.dianping.agentsdk.sectionrecycler.divider;

import android.graphics.Color;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.dianping.shield.node.PositionType;
import com.dianping.shield.node.cellnode.CardConfigInfo;
import com.dianping.shield.node.cellnode.CellNode;

public final class CardOutlineProvider extends ViewOutlineProvider {
    public final CardConfigInfo cardConfig;

    public final PositionType positionType;
    public final int radius;
    public final CellNode node;

    public CardOutlineProvider(CardConfigInfo cardConfig, PositionType positionType, int radius, CellNode node) {
        this.cardConfig = cardConfig;
        this.positionType = positionType;
        this.radius = radius;
        this.node = node;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        int left = cardConfig.marginLeft;
        int right = view.getWidth() - cardConfig.marginRight;
        int top = 0;
        int bottom = view.getHeight();
        CardConfigInfo.CardType cardType = cardConfig.cardType;

        // A card type of NONE gets an unrounded outline over the whole view and a transparent
        // background, and the margins are ignored.
        if (cardType == CardConfigInfo.CardType.NONE) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 0);
            view.setBackgroundColor(Color.TRANSPARENT);
            return;
        }

        // 按卡片类型的序号决定圆角的裁剪方式
        switch (cardType.ordinal()) {
            // The first branch reads the position fixed at construction, while the others read the
            // node's position type at call time; a position matching none leaves the outline
            // unset.
            case 1:
                if (positionType == PositionType.FIRST) {
                    outline.setRoundRect(left, top, right, bottom + radius, radius);
                } else if (node.getPositionType() == PositionType.LAST) {
                    outline.setRoundRect(left, top - radius, right, bottom, radius);
                } else if (node.getPositionType() == PositionType.SINGLE) {
                    outline.setRoundRect(left, top, right, bottom, radius);
                } else if (node.getPositionType() == PositionType.MIDDLE) {
                    outline.setRoundRect(left, top, right, bottom, 0);
                }
                break;
            // Example: with height 100 and radius 12 the rectangle reaches 112, so the bottom
            // rounded corners fall below the view and only the top two show rounded.
            case 2:
                outline.setRoundRect(left, top, right, bottom + radius, radius);
                break;
            case 3:
                outline.setRoundRect(left, top, right, bottom, 0);
                break;
            case 4:
                outline.setRoundRect(left, top - radius, right, bottom, radius);
                break;
            case 5:
                outline.setRoundRect(left, top, right, bottom, radius);
                break;
            default:
                break;
        }
        // Every card type other than NONE ends with the card's background color, including types
        // no case matches.
        view.setBackgroundColor(cardConfig.backgroundColor);
    }
}
