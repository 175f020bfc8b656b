/*
 * Feedback body; public fields start null or 0 until the caller sets them.
 */
package com.zenrelin.ocamera.business.request;

public class FeedbackRequest extends BusinessRequest {

    public String os;
    public int feedback_type;
    public String mobile;
    public String content;
    public String version;

    public FeedbackRequest() {
        super();
    }
}
