/*
 * Debug screen for choosing which backend the meet API calls go to. Each radio button is labelled
 * with its endpoint and, on click, writes that endpoint into the static
 * ServiceProvider.meetApiUrl, so the choice lasts for the rest of the process. The label is then
 * refreshed to show the new value.
 */
package com.jalritec.right.meet;

import com.jalritec.right.R;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.base.BaseActivity;

public class MeetEnvironmentActivity extends BaseActivity {
    
    TextView envLabel;
    
    RadioButton server9202Button;
    RadioButton server9002Button;
    RadioButton server9602Button;
    RadioButton server9105Button;
    RadioButton server9902Button;
    RadioButton productionButton;
    
    /**
     * Reads the static URL at call time, so the label mirrors the last choice; the text warns that
     * the user must log in again after switching.
     */
    void updateEnvironmentLabel() {
        envLabel.setText("当前网络环境: "  +  ServiceProvider.meetApiUrl + "(修改网络环境后需要重新登录)");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_meet_environment);
        
        envLabel = (TextView)findViewById(R.id.meet_environment_label);
        server9202Button = (RadioButton)findViewById(R.id.meet_server_9202_button);
        server9002Button = (RadioButton)findViewById(R.id.meet_server_9002_button);
        server9602Button = (RadioButton)findViewById(R.id.meet_server_9602_button);
        server9105Button = (RadioButton)findViewById(R.id.meet_server_9105_button);
        server9902Button = (RadioButton)findViewById(R.id.meet_server_9902_button);
        productionButton = (RadioButton)findViewById(R.id.meet_production_button);
        
        // Called before any button is tapped, so it shows whatever URL was set earlier in the
        // process or by default.
        updateEnvironmentLabel();
        
        productionButton.setText("http://api.production.example/api/meet");
        productionButton.setOnClickListener(new MeetEnvironmentActivity$1(this));
        // The production button is labelled and wired but hidden, so only the test endpoints can
        // be picked from this screen.
        productionButton.setVisibility(View.GONE);
        
        server9202Button.setText("http://10.4.32.194:9202/api/meet");
        server9202Button.setOnClickListener(new MeetEnvironmentActivity$2(this));
        
        server9002Button.setText("http://10.4.32.194:9002/api/meet");
        server9002Button.setOnClickListener(new MeetEnvironmentActivity$3(this));
        server9602Button.setText("http://10.4.32.194:9602/api/meet");
        server9602Button.setOnClickListener(new MeetEnvironmentActivity$4(this));
        server9105Button.setText("http://10.4.32.194:9105/api/meet");
        server9105Button.setOnClickListener(new MeetEnvironmentActivity$5(this));
        server9902Button.setText("http://10.4.32.194:9902/api/meet");
        server9902Button.setOnClickListener(new MeetEnvironmentActivity$6(this));
    }
}
