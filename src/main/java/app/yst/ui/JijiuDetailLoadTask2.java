package app.yst.ui;

import com.solvotra.yst.JijiuDetailActivity;

/**
 * Runs JijiuDetailActivity.showDetail with the stored url and type, posted as a Runnable.
 */
public class JijiuDetailLoadTask2 implements Runnable{
    public final JijiuDetailActivity activity;
    public final String url;
    public final String type;
    public JijiuDetailLoadTask2(JijiuDetailActivity activity,String url,String type){
        this.activity=activity;
        this.url=url;
        this.type=type;
    }
    @Override
    public void run() {
        JijiuDetailActivity.showDetail(this.activity,this.url,this.type);
    }
}
