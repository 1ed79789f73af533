// Stand-in for the Cocos engine's activity, which is not rebuilt here: a plain Activity with no
// game surface, so that AppActivity runs without the engine.
package com.cocos.lib;

import android.app.Activity;

public class CocosActivity extends Activity {
}
