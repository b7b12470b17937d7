// Stand-in for SmartRefreshLayout 1.1.x (not served): the layout a refresh or load more ends on.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
