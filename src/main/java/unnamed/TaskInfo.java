/*
 * Holds a task's key, title, tags, action URL and button text in final fields, filled from the
 * nested builder. Its setters return the builder for chaining. The tags array is kept by
 * reference, so changes a caller makes to that array later show through getTags.
 */
package unnamed;

public class TaskInfo {

    public final String taskKey;

    public final String title;

    public final String[] tags;

    public final String actionUrl;

    public final String buttonText;

    /**
     * A mutable builder whose fields all start as null. build may be called with any of them
     * unset, and the TaskInfo then holds null for that value.
     */
    public static class TaskInfoBuilder {

        public String taskKey;

        public String title;

        public String[] tags;

        public String[] links;

        public String actionUrl;

        public String buttonText;

        public String hint;

        public String badge;


        public TaskInfoBuilder setTaskKey(String taskKey) {
            this.taskKey = taskKey;
            return this;
        }

        public TaskInfoBuilder setTags(String[] tags) {
            this.tags = tags;
            return this;
        }

        /**
         * Each call makes a new TaskInfo from the builder's current values, so one builder can
         * produce several instances.
         */
        public TaskInfo build() {
            return new TaskInfo(this);
        }

        public TaskInfoBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public TaskInfoBuilder setLinks(String[] links) {
            this.links = links;
            return this;
        }

        public TaskInfoBuilder setActionUrl(String actionUrl) {
            this.actionUrl = actionUrl;
            return this;
        }

        public TaskInfoBuilder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public TaskInfoBuilder setBadge(String badge) {
            this.badge = badge;
            return this;
        }
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getTitle() {
        return title;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public String[] getTags() {
        return tags;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    /**
     * Copies the builder's values at the moment of the call. Later setter calls on the builder do
     * not change this instance.
     */
    public TaskInfo(TaskInfoBuilder builder) {
        this.taskKey = builder.taskKey;
        this.title = builder.title;
        this.tags = builder.tags;
        this.actionUrl = builder.actionUrl;
        this.buttonText = builder.buttonText;
    }


}
