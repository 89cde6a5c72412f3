/*
 * A single shared no-argument function object whose invocation does nothing at all.
 */
package com.fenbevik.smartdiet.views.fragment

// 登録成功時
private object EmptyInsertSuccessAction : (() -> Unit) {
    override fun invoke() {}
}
