/*
 * Sends one analytics event named "card" with eight card and ad properties. It builds a fresh
 * SensorsTracker, names the event with isCurrentUser, adds each value with addProperty, then
 * submits the event with isLoggedIn.
 */
package com.vellevel.appstore.analytics;

public class CardTracker {


    public static void trackCard(Object cardType, int recommendNb, boolean adok, Object cardName, Object cardID,
                                 Object adID, Object adName, Object recommendation) {
        // A new tracker on each call, so properties from an earlier card never ride along.
        SensorsTracker sensorsTracker = new SensorsTracker();
                sensorsTracker.isCurrentUser("card")
                .addProperty("cardType",cardType)
                .addProperty("recommendNB", recommendNb)
                .addProperty("adok",adok)
                .addProperty("cardName",cardName)
                .addProperty("cardID",cardID)
                .addProperty("adID",adID)
                .addProperty("adName",adName)
                .addProperty("recommendation",recommendation).isLoggedIn();

    }
}
