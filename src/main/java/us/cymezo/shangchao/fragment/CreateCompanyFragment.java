/*
 * Shows a company-creation notice with two actions. Tapping the URL row copies the company URL
 * string to the clipboard and shows a tip. Tapping the HR notice opens a ShareDialog labelled with
 * the cancel text, and onCancel hides that dialog. The host activity, cast to EmployeeListener in
 * onAttach, is told to remove position 1 each time the view is created and is dropped on detach.
 */
package us.cymezo.shangchao.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.dialog.ShareDialog;
import us.cymezo.shangchao.listeners.EmployeeListener;
import us.cymezo.shangchao.baseclass.MyFragment;
import us.cymezo.shangchao.binding.CreateCompanyBinding;
import us.cymezo.shangchao.utils.AppUtil;

public class CreateCompanyFragment extends MyFragment implements View.OnClickListener, ShareDialog.CancelListener {

    private EmployeeListener listener;
    private ShareDialog dialog;
    private CreateCompanyBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_create_company, container, false);
        setupClicks();
        return binding.getRoot();
    }

    private void setupClicks() {
        // Uses the listener set by onAttach; this runs on every onCreateView.
        listener.onPositionRemoved(1);
        binding.rlUrl.setOnClickListener(this);
        binding.txtNoticeHr.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_url:
                ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard entry is labelled "url", and its text comes from a string
                // resource.
                clip.setPrimaryClip(ClipData.newPlainText("url", getActivity().getResources().getString(R.string.company_url)));
                AppUtil.showShortToastRes(R.string.url_copy_tip);
                break;
            case R.id.txt_notice_hr:
                showCancelDialog();
                break;
            default:
                break;
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (EmployeeListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    private void showCancelDialog() {
        // Each tap builds a new dialog and overwrites this field, so onCancel hides only the
        // latest one.
        dialog = new ShareDialog(getActivity(), this);
        dialog.setShareData(getString(R.string.cancel), this);
        dialog.show();
    }

    @Override
    public void onCancel() {
        if (dialog != null) {
            dialog.hide();
        }
    }
}
