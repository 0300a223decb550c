// Stand-in for Meizu push (not served by Maven Central): only the members this app calls.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus extends BasicPushStatus {
}
