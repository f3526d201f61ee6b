/*
 * Builds one pattern-state definition from a JSON object by filling public fields in the
 * constructor. The begin, take, proceed, guard and until conditions are each parsed into an
 * expression node and wrapped by parseCondition. The ignore condition is derived from ignoreType
 * and the resolved take condition. The type string selects a StateBeanType, and timeout states
 * also read a fixed or expression-based duration.
 */
package org.apache.flink.cep.mlink.stateparser;

import com.dianping.base.push.pushservice.LoginHelper;

import java.util.Objects;

import org.apache.flink.cep.mlink.condition.StateConditionProxy1;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;
import org.apache.flink.cep.mlink.ikexpression.expressionnode.ExpressionNode;
import org.apache.flink.cep.pattern.conditions.BooleanConditions;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;
import org.apache.flink.cep.pattern.conditions.RichNotCondition;
import org.json.JSONObject;

public final class StateBean<T> {
   public String name;
   public StateConditionProxy1 beginCondition;
   public IterativeCondition<T> takeCondition;
   public StateConditionProxy1 proceedCondition;
   public StateConditionProxy1 guardCondition;
   public StateConditionProxy1 untilCondition;
   public String ignoreType;
   public IterativeCondition<T> ignoreCondition;
   public StateBeanType type;
   public long duration;
   public ExpressionNode<DataMetaValue> relativeDuration;

   public StateBean(JSONObject json) {
      this.name = json.optString("name");
      String type = json.optString("type");
      // Each key is checked with json.has, but a present value that is not an object makes
      // optJSONObject return null, so the field stays null.
      if (json.has("begin")) {
         this.beginCondition = (StateConditionProxy1)this.parseCondition(json.optJSONObject("begin"));
      }

      if (json.has("take")) {
         this.takeCondition = this.parseCondition(json.optJSONObject("take"));
      }

      // Without an explicit take condition the begin condition is used
      if (this.takeCondition == null && this.beginCondition != null) {
         this.takeCondition = (IterativeCondition<T>) this.beginCondition;
      }

      if (json.has("proceed")) {
         this.proceedCondition = (StateConditionProxy1)this.parseCondition(json.optJSONObject("proceed"));
      }

      if (json.has("guard")) {
         this.guardCondition = (StateConditionProxy1)this.parseCondition(json.optJSONObject("guard"));
      }

      if (json.has("until")) {
         this.untilCondition = (StateConditionProxy1)this.parseCondition(json.optJSONObject("until"));
      }

      // This runs after the take condition is resolved, so NotTakeOrBegin negates the take
      // condition, or the begin condition it fell back to.
      if (json.has("ignoreType")) {
         this.ignoreType = json.optString("ignoreType");
         Objects.requireNonNull(this.ignoreType);
         switch(this.ignoreType) {
         case "NotIgnore":
            this.ignoreCondition = null;
            break;
         case "IgnoreAll":
            this.ignoreCondition = BooleanConditions.trueFunction();
            break;
         case "NotTakeOrBegin":
            this.ignoreCondition = new RichNotCondition<>(this.takeCondition);
            break;
         default:
            this.ignoreCondition = null;
         }
      }

      Objects.requireNonNull(type);
      // A type string that matches no case leaves this.type null and duration at zero.
      switch(type) {
      case "Singleton":
         this.type = StateBeanType.Singleton;
         break;
      case "PairFirst":
         this.type = StateBeanType.PairFirst;
         break;
      case "PairRest":
         this.type = StateBeanType.PairRest;
         break;
      case "Timeout":
         this.type = StateBeanType.Waiting;
         // Timeout states replace any name read from the JSON with this fixed name.
         this.name = "waiting_state";
         if (json.has("duration")) {
            // Stays 0 when the key is absent, while a value that optLong cannot read as a number
            // yields -1.
            this.duration = json.optLong("duration", -1L);
         }

         if (json.has("relativeDuration")) {
            JSONObject relativeDurationJson = json.optJSONObject("relativeDuration");
            if (relativeDurationJson != null) {
               this.relativeDuration = LoginHelper.parseExpressionNode(relativeDurationJson);
            }
         }
         break;
      }

   }

   /**
    * Returns null for a null object or when the parsed node is null, otherwise a
    * StateConditionProxy1, which is why the constructor's casts to that type hold.
    */
   public final IterativeCondition parseCondition(JSONObject conditionJson) {
      if (conditionJson == null) {
         return null;
      } else {
         ExpressionNode<DataMetaValue> expressionNode = LoginHelper.parseExpressionNode(conditionJson);
         return expressionNode == null ? null : new StateConditionProxy1(expressionNode);
      }
   }

   /**
    * The JSON value Timeout maps to Waiting, while the other constants match their JSON strings.
    */
   public enum StateBeanType {
      Singleton,
      PairRest,
      PairFirst,
      Waiting;

      private StateBeanType() {
      }
   }
}
