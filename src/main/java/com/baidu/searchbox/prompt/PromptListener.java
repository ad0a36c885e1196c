/*
 * Callback that receives a raw List of prompts after an update.
 */
package com.baidu.searchbox.prompt;

import java.util.List;

public interface PromptListener {
    void onPromptsUpdated(List prompts);
}
