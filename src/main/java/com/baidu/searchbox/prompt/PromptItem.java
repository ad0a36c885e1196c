/*
 * Bean for one prompt entry holding name, title and prompt strings, all null until set.
 * PromptManager.buildJson persists only name and prompt, so the title is lost on save.
 */
package com.baidu.searchbox.prompt;

import com.baidu.searchbox.database.SearchDataItem;

public class PromptItem implements SearchDataItem {
    private String name = null;
    private String title = null;
    private String prompt = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
