/*
 * Shows a menu with three rows that open InfoListActivity, QaActivity and MoreOnlineTestActivity.
 * getInstance returns one shared instance kept in a static field. The static context is set on
 * attach and cleared on detach only when it still points to the detaching activity. onCreateView
 * inflates the layout anew each time and wires the click listeners again.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.qa.QaActivity;

    public class MoreFragment extends Fragment implements View.OnClickListener {
        private View root;
        /**
         * This is static and set in onAttach, so it holds the most recently attached
         * activity for every instance until that activity detaches.
         */
        private static Context mContext;
        private RelativeLayout rl_zixun;
        private RelativeLayout rl_qa;
        /**
         * getInstance creates this once on its first call and returns the same object afterwards.
         */
        private static MoreFragment more;
        private RelativeLayout rl_online_test;

        public static MoreFragment getInstance(){
            if(more==null){
                more = new MoreFragment();
            }
            return more;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            mContext = activity;
        }

        @Override
        public void onDetach() {
            // Compared with getActivity so that a detach from an older activity does not clear a
            // context set by a newer attach.
            if (mContext == getActivity()) {
                mContext = null;
            }
            super.onDetach();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            // Inflated without a parent and rebuilt on every call, since root is not reused.
            root = inflater.inflate(R.layout.more_fragment, null);
            initView();
            return root;
        }

        private void initView() {

            rl_zixun = (RelativeLayout)root.findViewById(R.id.rl_zixun);
            rl_qa = (RelativeLayout)root.findViewById(R.id.rl_qa);
            rl_qa.setOnClickListener(this);
            rl_zixun.setOnClickListener(this);
            rl_online_test= (RelativeLayout) root.findViewById(R.id.rl_online_test);
            rl_online_test.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Each row id opens one activity; any other id does nothing.
            switch (view.getId()){
                case R.id.rl_zixun:
                     startActivity(new Intent(getActivity(), InfoListActivity.class));
                    break;
                case R.id.rl_qa:
                     startActivity(new Intent(getActivity(), QaActivity.class));
                    break;
                case R.id.rl_online_test:
                     startActivity(new Intent(getActivity(), MoreOnlineTestActivity.class));
                    break;
            }
        }
    }
