/*
 * Wraps one ArticleDetailActivity and url so that ArticleDetailActivity.bindArticle(activity, url)
 * can be posted as a Runnable and run later.
 */
package app.yst.ui;

import com.solvotra.yst.ArticleDetailActivity;

public class ArticleDetailTask implements Runnable {
    public final ArticleDetailActivity activity;
    public final String url;

    public ArticleDetailTask(ArticleDetailActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        ArticleDetailActivity.bindArticle(activity, url);
    }
}
