/*
 * Turns a deal JSON object into a Deal in two passes: selected keys are first read out of the
 * object, as raw text or, for the end and start times, as longs, and removed from it; the shared
 * GsonHolder.gson then maps what remains, and the extracted values are written onto the result
 * with setters. Primitives are kept by their string value and objects or arrays by their compact
 * JSON text, so nested structures reach the Deal as strings. The incoming element is edited in
 * place, and parseLong is the lenient fallback for non-primitive time values.
 */
package com.sankuai.meituan.model.datarequest.deal;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sankuai.meituan.model.dao.Deal;
import com.sankuai.meituan.model.datarequest.GsonHolder;

import java.lang.reflect.Type;

/**
 * Implemented with the raw JsonDeserializer type, so deserialize returns Object and the caller
 * casts it to Deal.
 */
public class DealDeserializer
    implements JsonDeserializer
{

    public DealDeserializer()
    {
    }

    // Returns 0 for empty or unparseable input.
    public static long parseLong(String s)
    {
        // A real 0 and a failed parse both return 0, so callers cannot tell them apart;
        // deserialize treats 0 as no time at all.
        long l = 0L;
        if(!TextUtils.isEmpty(s))
        {
            // Trimming lets padded text such as " 42 " parse to 42, while whitespace-only input
            // trims to empty and is caught by the second check, returning 0.
            s = s.trim();
            try
            {
                if(!TextUtils.isEmpty(s))
                    l = Long.parseLong(s);
            }
            catch(Exception exception) { }
        }
        return l;
    }

    @Override
    public final Object deserialize(JsonElement jsonelement, Type type, JsonDeserializationContext jsondeserializationcontext)
        throws JsonParseException
    {
        // Gson's getAsJsonObject throws IllegalStateException for an array, primitive or null
        // element, so only JSON objects are accepted.
        JsonObject jsonobject = jsonelement.getAsJsonObject();
        // priceCalendar, menu, mealCount and terms default to an empty string and are later set on
        // every deal, whether or not their key was present.
        String priceCalendar = "";
        if(jsonobject.has("pricecalendar"))
        {
            JsonElement value = jsonobject.get("pricecalendar");
            // getAsString gives a primitive's bare text, so "abc" becomes abc and 5 becomes 5;
            // anything else is serialized, so [1,2] becomes the text [1,2] and a JSON null becomes
            // the four-letter text null.
            if(value.isJsonPrimitive())
                priceCalendar = value.getAsString();
            else
                priceCalendar = value.toString();
            // Removing the key keeps the later fromJson call from mapping it, so only the string
            // form taken here reaches the Deal.
            jsonobject.remove("pricecalendar");
        }
        String menu;
        if(jsonobject.has("menu"))
        {
            JsonElement value = jsonobject.get("menu");
            if(value.isJsonPrimitive())
                menu = value.getAsString();
            else
                menu = value.toString();
            jsonobject.remove("menu");
        } else
        {
            menu = "";
        }
        // mealcount is kept as text even when numeric, so 2 is stored as the string 2.
        String mealCount;
        if(jsonobject.has("mealcount"))
        {
            JsonElement value = jsonobject.get("mealcount");
            if(value.isJsonPrimitive())
                mealCount = value.getAsString();
            else
                mealCount = value.toString();
            jsonobject.remove("mealcount");
        } else
        {
            mealCount = "";
        }
        String terms = "";
        if(jsonobject.has("terms"))
        {
            JsonElement value = jsonobject.get("terms");
            if(value.isJsonPrimitive())
                terms = value.getAsString();
            else
                terms = value.toString();
            jsonobject.remove("terms");
        }
        Long endTime = Long.valueOf(0L);
        boolean hasEndTime;
        if(jsonobject.has("endtime"))
        {
            // A primitive goes through getAsLong, so 86400 or "86400" gives 86400 and non-numeric
            // text throws NumberFormatException; an object, array or null goes through parseLong
            // on its JSON text and ends up 0.
            JsonElement value = jsonobject.get("endtime");
            if(value.isJsonPrimitive())
                endTime = Long.valueOf(value.getAsLong());
            else
                endTime = Long.valueOf(parseLong(value.toString()));
            // An end time of 0 counts as missing: the key stays in the object for Gson to map and
            // setEndTime is skipped.
            hasEndTime = endTime.longValue() != 0L;
            if(hasEndTime)
                jsonobject.remove("endtime");
        } else
        {
            hasEndTime = false;
        }
        Long startTime = Long.valueOf(0L);
        boolean hasStartTime;
        if(jsonobject.has("starttime"))
        {
            JsonElement value = jsonobject.get("starttime");
            if(value.isJsonPrimitive())
                startTime = Long.valueOf(value.getAsLong());
            else
                startTime = Long.valueOf(parseLong(value.toString()));
            // Same rule as endtime: a starttime of 0 is left to Gson and not set here.
            hasStartTime = startTime.longValue() != 0L;
            if(hasStartTime)
                jsonobject.remove("starttime");
        } else
        {
            hasStartTime = false;
        }
        // From here on each field carries a has-flag, and its setter runs only when the flag is
        // set, leaving whatever Gson produced otherwise.
        String attrJson = null;
        boolean hasAttrJson = false;
        if(jsonobject.has("attrJson"))
        {
            JsonElement value = jsonobject.get("attrJson");
            if(value.isJsonPrimitive())
                attrJson = value.getAsString();
            else
                attrJson = value.toString();
            hasAttrJson = true;
            jsonobject.remove("attrJson");
        }
        String newRating;
        boolean hasNewRating;
        if(jsonobject.has("newrating"))
        {
            // Unlike salestag, recommendation, packages and pois, a JSON null here is not filtered
            // out, so newrating becomes the text null and is still set.
            JsonElement value = jsonobject.get("newrating");
            if(value.isJsonPrimitive())
                newRating = value.getAsString();
            else
                newRating = value.toString();
            hasNewRating = true;
            jsonobject.remove("newrating");
        } else
        {
            hasNewRating = false;
            newRating = null;
        }
        String howUse;
        boolean hasHowUse;
        if(jsonobject.has("howuse"))
        {
            JsonElement value = jsonobject.get("howuse");
            if(value.isJsonPrimitive())
                howUse = value.getAsString();
            else
                howUse = value.toString();
            hasHowUse = true;
            jsonobject.remove("howuse");
        } else
        {
            howUse = null;
            hasHowUse = false;
        }
        String tag;
        boolean hasTag;
        if(jsonobject.has("tag"))
        {
            JsonElement value = jsonobject.get("tag");
            if(value.isJsonPrimitive())
                tag = value.getAsString();
            else
                tag = value.toString();
            hasTag = true;
            jsonobject.remove("tag");
        } else
        {
            tag = null;
            hasTag = false;
        }
        String ktvPlan;
        boolean hasKtvPlan;
        if(jsonobject.has("ktvplan"))
        {
            JsonElement value = jsonobject.get("ktvplan");
            if(value.isJsonPrimitive())
                ktvPlan = value.getAsString();
            else
                ktvPlan = value.toString();
            hasKtvPlan = true;
            jsonobject.remove("ktvplan");
        } else
        {
            ktvPlan = null;
            hasKtvPlan = false;
        }
        String nearestPoi = null;
        boolean hasNearestPoi = false;
        // hotelExt is reduced to its nearestPoi entry: the flag is set only when hotelExt is an
        // object whose nearestPoi is an object holding poiId, and any other shape yields nothing.
        if(jsonobject.has("hotelExt"))
        {
            JsonElement value = jsonobject.get("hotelExt");
            if(value.isJsonObject())
            {
                JsonObject hotelExt = value.getAsJsonObject();
                if(hotelExt.has("nearestPoi"))
                {
                    JsonElement poiElement = hotelExt.get("nearestPoi");
                    if(poiElement.isJsonObject())
                    {
                        JsonObject poiObject = poiElement.getAsJsonObject();
                        if(poiObject.has("poiId"))
                        {
                            // The nearest poi is stored with its "poiId" renamed to "id".
                            JsonElement poiId = poiObject.get("poiId");
                            poiObject.remove("poiId");
                            // The old key is removed before id is added, so id ends up last:
                            // {"poiId":7,"name":"x"} becomes {"name":"x","id":7}.
                            poiObject.add("id", poiId);
                            if(poiElement.isJsonPrimitive())
                                nearestPoi = poiElement.getAsString();
                            else
                                nearestPoi = poiElement.toString();
                            hasNearestPoi = true;
                        }
                    }
                }
            }
            // The whole hotelExt key is dropped whether or not a nearest poi was found, so Gson
            // never maps it.
            jsonobject.remove("hotelExt");
        }
        // An array or object is kept as its JSON text, so [{"id":1}] is stored as exactly that
        // string.
        String campaigns;
        boolean hasCampaigns;
        if(jsonobject.has("campaigns"))
        {
            JsonElement value = jsonobject.get("campaigns");
            if(value.isJsonPrimitive())
                campaigns = value.getAsString();
            else
                campaigns = value.toString();
            hasCampaigns = true;
            jsonobject.remove("campaigns");
        } else
        {
            campaigns = null;
            hasCampaigns = false;
        }
        String rdploc;
        boolean hasRdploc;
        if(jsonobject.has("rdploc"))
        {
            JsonElement value = jsonobject.get("rdploc");
            if(value.isJsonPrimitive())
                rdploc = value.getAsString();
            else
                rdploc = value.toString();
            hasRdploc = true;
            jsonobject.remove("rdploc");
        } else
        {
            rdploc = null;
            hasRdploc = false;
        }
        String securityInfo;
        boolean hasSecurityInfo;
        if(jsonobject.has("securityinfo"))
        {
            JsonElement value = jsonobject.get("securityinfo");
            if(value.isJsonPrimitive())
                securityInfo = value.getAsString();
            else
                securityInfo = value.toString();
            hasSecurityInfo = true;
            jsonobject.remove("securityinfo");
        } else
        {
            securityInfo = null;
            hasSecurityInfo = false;
        }
        String optionalAttrs;
        boolean hasOptionalAttrs;
        if(jsonobject.has("optionalattrs"))
        {
            JsonElement value = jsonobject.get("optionalattrs");
            if(value.isJsonPrimitive())
                optionalAttrs = value.getAsString();
            else
                optionalAttrs = value.toString();
            hasOptionalAttrs = true;
            jsonobject.remove("optionalattrs");
        } else
        {
            optionalAttrs = null;
            hasOptionalAttrs = false;
        }
        // A JSON null salestag counts as absent: the key is removed but the flag stays false, so
        // the Deal is not given the text null.
        String salesTag = null;
        boolean hasSalesTag = false;
        if(jsonobject.has("salestag"))
        {
            JsonElement value = jsonobject.get("salestag");
            if(value.isJsonNull())
            {
                salesTag = null;
            } else
            {
                if(value.isJsonPrimitive())
                    salesTag = value.getAsString();
                else
                    salesTag = value.toString();
                hasSalesTag = true;
            }
            jsonobject.remove("salestag");
        }
        // recommendation, packages and pois follow the same null rule as salestag.
        String recommendation;
        boolean hasRecommendation;
        if(jsonobject.has("recommendation"))
        {
            JsonElement value = jsonobject.get("recommendation");
            if(value.isJsonNull())
            {
                recommendation = null;
                hasRecommendation = false;
            } else
            {
                if(value.isJsonPrimitive())
                    recommendation = value.getAsString();
                else
                    recommendation = value.toString();
                hasRecommendation = true;
            }
            jsonobject.remove("recommendation");
        } else
        {
            recommendation = null;
            hasRecommendation = false;
        }
        String packages = null;
        boolean hasPackages = false;
        if(jsonobject.has("packages"))
        {
            JsonElement value = jsonobject.get("packages");
            if(value.isJsonNull())
            {
                packages = null;
            } else
            {
                if(value.isJsonPrimitive())
                    packages = value.getAsString();
                else
                    packages = value.toString();
                hasPackages = true;
            }
            jsonobject.remove("packages");
        }
        String pois;
        boolean hasPois;
        if(jsonobject.has("pois"))
        {
            JsonElement value = jsonobject.get("pois");
            if(value.isJsonNull())
            {
                pois = null;
                hasPois = false;
            } else
            {
                if(value.isJsonPrimitive())
                    pois = value.getAsString();
                else
                    pois = value.toString();
                hasPois = true;
            }
            jsonobject.remove("pois");
        } else
        {
            pois = null;
            hasPois = false;
        }
        String shike;
        boolean hasShike;
        // shike has no null check, so {"shike": null} sets the text null.
        if(jsonobject.has("shike"))
        {
            JsonElement value = jsonobject.get("shike");
            if(value.isJsonPrimitive())
                shike = value.getAsString();
            else
                shike = value.toString();
            hasShike = true;
            jsonobject.remove("shike");
        } else
        {
            shike = null;
            hasShike = false;
        }
        // The remaining fields are mapped by Gson; the extracted ones are set as raw strings.
        Deal deal = (Deal)GsonHolder.gson.fromJson(jsonelement, type);
        // These four setters run unconditionally, so a missing key stores an empty string in place
        // of whatever Gson left.
        deal.setMenu(menu);
        deal.setMealCount(mealCount);
        deal.setTerms(terms);
        deal.setPriceCalendar(priceCalendar);
        if(hasEndTime)
            deal.setEndTime(endTime);
        if(hasStartTime)
            deal.setStartTime(startTime);
        if(hasAttrJson)
            deal.setAttrJson(attrJson);
        if(hasNewRating)
            deal.setNewRating(newRating);
        if(hasHowUse)
            deal.setHowUse(howUse);
        if(hasTag)
            deal.setTag(tag);
        if(hasKtvPlan)
            deal.setKtvPlan(ktvPlan);
        if(hasNearestPoi)
            deal.setNearestPoi(nearestPoi);
        if(hasCampaigns)
            deal.setCampaigns(campaigns);
        if(hasSecurityInfo)
            deal.setSecurityInfo(securityInfo);
        if(hasOptionalAttrs)
            deal.setOptionalAttrs(optionalAttrs);
        // The setters run in a fixed order after fromJson, independent of the order in which keys
        // were extracted or appeared in the JSON.
        if(hasSalesTag)
            deal.setSalesTag(salesTag);
        if(hasRdploc)
            deal.setRdploc(rdploc);
        if(hasRecommendation)
            deal.setRecommendation(recommendation);
        if(hasPois)
            deal.setPois(pois);
        if(hasPackages)
            deal.setPackages(packages);
        if(hasShike)
            deal.setShike(shike);
        // The Deal returned is Gson's instance with the overrides applied; the caller's JSON
        // object still lacks every key removed above.
        return deal;
    }
}
