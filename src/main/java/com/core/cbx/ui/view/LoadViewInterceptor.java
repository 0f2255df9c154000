/*
 * Hook that receives a view definition after it has been loaded.
 */
package com.core.cbx.ui.view;

import com.core.cbx.view.entity.ViewDefinition;

/**
 * 加载视图定义拦截器
 */
public interface LoadViewInterceptor {

	public void afterLoad(ViewDefinition viewDef);
}
