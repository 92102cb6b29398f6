// Stand-in for the chat cloud's push notification message (no chat cloud here); the app reads none of
// its members.
package io.rong.push.notification;

public class PushNotificationMessage {
}
