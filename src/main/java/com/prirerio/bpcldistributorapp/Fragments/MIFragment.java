/*
 * Shows one screen of a question or poster sequence: a text, an image and up to three labelled
 * buttons. newInstance packs the index, the button labels and the image resource into the argument
 * Bundle. onCreate copies them into fields, and onCreateView fills the layout from those fields.
 * Each button click sends its own label and the index to the host activity, which onAttach
 * requires to implement the listener interface. The second button's label decides which of two
 * string arrays the index reads the text from.
 */
package com.prirerio.bpcldistributorapp.Fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerio.bpcldistributorapp.R;

public class MIFragment extends Fragment {

    /**
     * These Bundle keys are shared by newInstance and onCreate; if a key is changed in one place
     * but not the other, the matching field keeps its default of 0 or null.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_BUTTONONE = "buttonOne";
    private static final String ARG_BUTTONTWO = "buttonTwo";
    private static final String ARG_BUTTONTHREE = "buttonThree";
    private static final String ARG_IMAGE = "imageView";


    /**
     * Indexes whichever string array onCreateView chooses, and is sent back with every button
     * click so the host knows which item was shown.
     */
    private int mPosition;
    private String mButton1;
    private String mButton2;
    private String mButton3;
    /**
     * A drawable resource id passed straight to setImageResource.
     */
    private int mParamImageId;



    /**
     * Set in onAttach from the host activity and cleared in onDetach, so it refers to a host only
     * while the fragment is attached.
     */
    private OnFragmentInteractionListener mListener;
    public MIFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory instead of the constructor: the framework restores the argument Bundle when
     * it recreates the fragment, while fields set directly would be lost.
     */
    public static MIFragment newInstance(int position,String buttonOne, String buttonTwo, String buttonThree, int paramImageId) {
        MIFragment fragment = new MIFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_BUTTONONE, buttonOne);
        args.putString(ARG_BUTTONTWO, buttonTwo);
        args.putString(ARG_BUTTONTHREE, buttonThree);
        args.putInt(ARG_IMAGE, paramImageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every field keeps its default: position 0, image 0 and null labels.
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POSITION);
            mButton1 = getArguments().getString(ARG_BUTTONONE);
            mButton2 = getArguments().getString(ARG_BUTTONTWO);
            mButton3 = getArguments().getString(ARG_BUTTONTHREE);
            mParamImageId = getArguments().getInt(ARG_IMAGE);
        }
    }

    private ImageView center_image;
    private TextView tv_Ques;
    private Button Btn_one, Btn_two, Btn_three;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves it to the fragment manager to add the view to the container.
        View rootView = inflater.inflate(R.layout.fragment_mi, container, false);
        tv_Ques = (TextView)rootView.findViewById(R.id.tv_mi_ques);
        center_image = (ImageView)rootView.findViewById(R.id.img_mi_ques);

        Btn_one = (Button)rootView.findViewById(R.id.mi_button1);
        Btn_two = (Button)rootView.findViewById(R.id.mi_button2);
        Btn_three = (Button)rootView.findViewById(R.id.mi_button3);
        Btn_one.setText(mButton1);


        Btn_two.setText(mButton2);
        // An empty third label hides the third button, so a screen can offer only two choices;
        // GONE also frees the button's layout space.
        if(!mButton3.equals(""))
            Btn_three.setText(mButton3);
        else
            Btn_three.setVisibility(View.GONE);
        // A second label of exactly "Previous" takes the text from the safety poster array; any
        // other label uses the question array, and mPosition must be a valid index in whichever
        // array is chosen.
        if(mButton2.equals("Previous")) {
            tv_Ques.setText(getActivity().getResources().getStringArray(R.array.array_ns_safety_poster)[mPosition]);
        }
         else {
            tv_Ques.setText(getActivity().getResources().getStringArray(R.array.mi_question_array)[mPosition]);
        }
        center_image.setImageResource(mParamImageId);
        Btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button returns its label rather than an id, so the host tells the buttons
                // apart by their text.
                mListener.onFragmnetButtonClicked(mButton1,mPosition);
            }
        });

        Btn_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFragmnetButtonClicked(mButton2,mPosition);
            }
        });

        Btn_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFragmnetButtonClicked(mButton3,mPosition);
            }
        });
        return rootView;
    }

    /**
     * Forwards a URI to the host and does nothing while the fragment is detached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here makes a host without the interface crash on attach rather than on its first
        // click.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding on to a detached activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmnetButtonClicked(String menuName, int positon);
        void onFragmentInteraction(Uri uri);
    }
}
