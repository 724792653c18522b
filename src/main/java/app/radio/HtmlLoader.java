package app.radio;

import api.RadioClient;
import tasks.BackgroundTask;

public class HtmlLoader {

    /**
     * Charge un texte HTML depuis le serveur.
     *
     * @param client RadioClient
     */
    public HtmlLoader(RadioClient client) {
        this.client = client;
    }

    RadioClient client;

    /**
     * Charger le texte.
     *
     * @param url String
     */
    public void loadDescription(String url) {
        new HtmlTask(url);
    }

    protected HtmlLoadListener listener = null;

    /**
     * Définir l'interface.
     *
     * @param listener HtmlLoadListener
     */
    public void setListener(HtmlLoadListener listener) {
        this.listener = listener;
    }

    /**
     * When true, markup up to the body tag and the closing html and body tags are removed before
     * display.
     */
    public boolean stripHtml = true;

    /**
     * Cette classe définit l'interface à implémenter
     * pour récupérer le résultat de cet objet.
     */
    public interface HtmlLoadListener {

        /**
         * Méthode appelée lorsque cet objet a récupéré un résultat.
         *
         * @param result String
         */
        void onResult(String result);

    }

    private class HtmlTask extends BackgroundTask {

        String url;
        String text = "";

        public HtmlTask(String url) {
            this.url = url;
        }

        @Override
        protected void doInBackground() {
            try {
                text = client.fetchHtml(url);
                if (stripHtml) {   // optionnel
                    // The lazy match spans line breaks (DOTALL) and stops at the first body tag,
                    // e.g. "<html><head>x</head>\n<body>Hi" becomes "Hi".
                    text = text.replaceAll("(?s)<html>.+?<body>", "");
                    text = text.replace("</html>", "");
                    text = text.replace("</body>", "");
                }
                // A link back to the source URL is always appended on success.
                text += "<br/><br/><a href='" + url + "'>" + url + "</a>";
            } catch (Exception ex) {
                ex.printStackTrace();
                // On failure the exception message, possibly null, is delivered as the result
                // text.
                text = ex.getMessage();
            }
        }

        @Override
        public void onPostExecute() {
            listener.onResult(text);
        }
    }
}
