package com.drabetro.cloud.activities.consult;

/** The consult question screen as search opens it (extra "contentId" only). */
public class ConsultTwoDetailActivity extends ConsultDetailActivity {
}
