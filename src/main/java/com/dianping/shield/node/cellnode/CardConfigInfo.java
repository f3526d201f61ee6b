package com.dianping.shield.node.cellnode;

/**
 * The card look of a row: margins above and below (dp as given, px once bound), side margins,
 * corner radius, and where in its card the row stands.
 */
public class CardConfigInfo implements Cloneable {
    public Integer cardTopMargin;
    public Integer cardBottomMargin;
    public int marginLeft;
    public int marginRight;
    public int cornerRadius;
    public int backgroundColor;
    public boolean enabled = true;
    public CardType cardType = CardType.NONE;

    @Override
    public CardConfigInfo clone() {
        try {
            return (CardConfigInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    public enum CardType {
        NONE, SINGLE, FIRST, MIDDLE, LAST
    }
}
