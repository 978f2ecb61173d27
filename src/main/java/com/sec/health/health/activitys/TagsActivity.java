/*
 * A tag picker showing a fixed list of rehabilitation condition names in a TagGroup. When the
 * confirm menu item is tapped, it returns the selected names and their ids, which are looked up by
 * name in the cached tag categories, as the activity result.
 */
package com.sec.health.health.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.R;
import com.sec.health.health.activitys.rehaPlan.SimpleBaseActivity;
import com.sec.health.health.beans.TagS;
import com.sec.health.health.customview.TagGroup;

import java.util.ArrayList;
import java.util.Arrays;

public class TagsActivity extends SimpleBaseActivity {

    private TagGroup tag_group;
    /**
     * Raw list, filled once in initView and handed to the TagGroup.
     */
    private ArrayList tags = new ArrayList();
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("选择标签");

    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_tags);

        tag_group = (TagGroup) findViewById(R.id.tag_group);

        tag_group.setOnTagClickListener(new TagGroup.OnTagClickListener() {

            @Override
            public void onTagClick(String s) {
                Toast.makeText(TagsActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });


        // The second listener is registered after the toast listener, and its onTagClick does
        // nothing.
        tag_group.setOnTagClickListener(mTagClickListener);

        // The array lists one name twice, so the group receives that tag twice.
        String[] str = new String[]{"脑卒中","脑外伤","认知障碍","小儿脑瘫","吞咽障碍","颈椎病","颈部骨折","帕金森症","脊柱侧弯","截瘫","脊柱损伤","股骨头病","椎间盘突",
                "腰肌劳损","腰椎滑脱","截瘫","腰椎损伤","运动损伤","腕管症","手指康复","妈妈手","指腱鞘炎","肩袖损伤","肩周炎","关节脱位","关节骨折","网球肘"};

        ArrayList<String> names = new ArrayList<String>(Arrays.asList(str));

        tags.addAll(names);

        tag_group.setTags(tags);

    }

    private TagGroup.OnTagClickListener mTagClickListener = new TagGroup.OnTagClickListener() {
        @Override
        public void onTagClick(String tag) {

        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tags, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The two extras are parallel lists: the id at index i belongs to the name at index i.
        if (item.getItemId() == R.id.action_tag_confirm) {

            ArrayList<String> tagNames = tag_group.getSelectedTags();
            Intent intent = new Intent();
            ArrayList<String> tagIds = new ArrayList<>();
            // A name with no match in the cached categories adds null, keeping both lists the same
            // length.
            for (int i = 0; i< tagNames.size();i++){
                tagIds.add(getTagId(tagNames.get(i)));
            }
            intent.putStringArrayListExtra("tags",tagIds);
            intent.putStringArrayListExtra("tagNames",tagNames);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Scans the cached categories in order and returns the first id whose name equals the
     * argument, as a string, or null when none match.
     */
    public String getTagId(String name){
        String tagId = null;
        for (TagS.TagInfoGategoryListEntity entity : MyPreference.getTagS().getTagInfoGategoryList()){
            if (entity.getTagName().equals(name)){
                tagId = entity.getTagId()+"";
                break;
            }
        }
        return tagId;
    }
}
