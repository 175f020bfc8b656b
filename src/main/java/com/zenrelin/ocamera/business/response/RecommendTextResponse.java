/*
 * Reply envelope whose data is a plain list of strings.
 */
package com.zenrelin.ocamera.business.response;

import java.util.List;

public class RecommendTextResponse extends BusinessResponse {
    public List<String> data;
}
