/*
 * Holds a parsed pattern description in public fields with no logic: an untyped entry list and key
 * set, text fields, a version, a timeout and an expression node.
 */
package org.apache.flink.cep.mlink.stateparser;

import java.util.ArrayList;
import java.util.HashSet;

import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;
import org.apache.flink.cep.mlink.ikexpression.expressionnode.ExpressionNode;

public final class StateDescriptor<T> {
   public ArrayList entries;
   public HashSet keys;
   public String description;
   public String label;
   public String pattern;
   public int version;
   public long timeout;
   public ExpressionNode<DataMetaValue> expression;
}
