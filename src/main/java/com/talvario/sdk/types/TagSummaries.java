/*
 * Server answer listing the account's paired tags as TagSummary entries.
 */
package com.talvario.sdk.types;

import java.util.List;

public class TagSummaries extends AppServerResponse {
    public List<TagSummary> tags;
}
