/*
 * Opens PublicCommentsActivity for one post on click, passing the post as a serializable extra
 * under "post". The activity is started for a result with the request code given at construction,
 * so the adapter's activity receives the reply in onActivityResult.
 */
package com.bravavex.app.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.ui.comment.PublicCommentsActivity;

public class PostCommentClickListener implements View.OnClickListener{
	
	final PostListAdapter adapter;

	private PostVO post;
	
	private int requestCode;
	
	public PostCommentClickListener(PostListAdapter adapter, PostVO post, int requestCode){
		this.adapter = adapter;
		this.post = post;
		this.requestCode = requestCode;
	}

	@Override
	public void onClick(View v) {
        Bundle mBundle1 = new Bundle();
        mBundle1.putSerializable("post", this.post);
        Intent intent = new Intent(adapter.activity, PublicCommentsActivity.class);
        intent.putExtras(mBundle1);
        adapter.activity.startActivityForResult(intent , this.requestCode);
	}

}
