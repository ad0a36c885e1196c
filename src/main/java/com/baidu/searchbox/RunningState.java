/*
 * Lifecycle stages in order; Fragment compares them by position.
 */
package com.baidu.searchbox;

enum RunningState {
    None,
    /**
     * 初始化
     * */
    OnCreate,
    OnRestart,
    OnStart,
    OnResume,
    OnPause,
    OnStop,
    OnDestroy
}
