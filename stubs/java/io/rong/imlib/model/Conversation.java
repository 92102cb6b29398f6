// Stand-in for the chat cloud's conversation model (no chat cloud here): only the conversation type the
// app names (PRIVATE; getName() is the path segment of the chat screen's Uri, "private" once lower-cased).
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE("private");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
