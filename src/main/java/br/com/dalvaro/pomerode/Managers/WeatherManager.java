/*
 * Fetches a fixed XML weather forecast, turns each forecast entry into a Weather object and hands
 * the resulting array to a registered delegate. LoadWeathers starts an asynchronous GET through
 * DownloadManager. Its completion callback decodes the bytes as UTF-8 and calls ParseResult, which
 * stores the array in weathers and then notifies the delegate. The delegate is checked only once,
 * at the end of parsing, so it must be set before the download completes. WeatherIcon stands apart
 * and maps a condition code to a drawable resource.
 */
package br.com.dalvaro.pomerode.Managers;

import br.com.dalvaro.pomerode.Model.Weather;
import br.com.dalvaro.pomerode.R;
import br.com.dalvaro.pomerode.Tools.DownloadManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherManager {
    public interface IWeatherDelegate {
        void WeathersUpdated(Weather[] weathers);
    }

    DownloadManager down;
    IWeatherDelegate delegate;

    public IWeatherDelegate getDelegate() { return delegate; }
    public void setDelegate(IWeatherDelegate d) { delegate = d; }

    /**
     * Last parsed forecast, replaced as a whole by each ParseResult and empty when nothing
     * matched.
     */
    Weather[] weathers;

    public void LoadWeathers() {
        down = new DownloadManager();
        down.Get("http://servicos.cptec.inpe.br/XML/cidade/4085/previsao.xml", new DownloadManager.IDownloadHandler() {
            @Override
            public void DownloadCompleted(DownloadManager downloadManager, byte[] data, Exception erro) {
                try {
                    // erro is not consulted, and a MemoryDownload always supplies its buffered
                    // bytes, so after a failure the partial or empty text is still parsed and the
                    // delegate can receive an empty array.
                    String val = new String(data, 0, data.length, "UTF-8");
                    ParseResult(val);
                } catch (Exception e) { }
            }
        });
    }

    void ParseResult(String result) {
        // Matches only when the five tags follow each other with no whitespace between them; of
        // the four captured values (day, condition code, maximum, minimum) the first three are
        // used.
        Pattern pa = Pattern.compile("<previsao><dia>([^<]+)</dia><tempo>([^<]+)</tempo><maxima>([^<]+)</maxima><minima>([^<]+)</minima>");
        Matcher ma = pa.matcher(result);
        // Indexed by DAY_OF_WEEK - 1, so index 0 must be Sunday's name.
        String[] days = new String[] {"Domingo", "Segunda", "Terça", "Quarta", "Quinta", "Sexta", "Sábado"};

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        ArrayList<Weather> weath = new ArrayList<>();
        while (ma.find()) {
            String dia = ma.group(1);
            String tempo = ma.group(2);
            String max = ma.group(3);

            Weather w = new Weather();
            // The entry is added only after every step succeeds; an unparsable date or maximum
            // skips just that entry.
            try {
                c.setTime(sdf.parse(dia));
                // Calendar numbers Sunday 1 through Saturday 7, so a Sunday date gives 1 - 1 = 0
                // and a Saturday gives 6.
                int dow = c.get(Calendar.DAY_OF_WEEK) - 1;
                w.setDay(days[dow]);
                w.setInfo(tempo);
                w.setTemperature(Double.parseDouble(max));
                weath.add(w);
            } catch (Exception e) { }
        }
        weathers = weath.toArray(new Weather[weath.size()]);

        if (delegate != null) { delegate.WeathersUpdated(weathers); }
    }

    /**
     * Matches the code exactly and case-sensitively; any code not listed returns solchuva, and a
     * null code throws NullPointerException from the string switch.
     */
    public int WeatherIcon(String weather) {
        switch (weather) {
            case "ci":
            case "c":
            case "cn":
            case "cm":
            case "ch":
                return R.drawable.chuva;

            case "vn":
            case "nv":
                return R.drawable.variacao;

            case "pp":
            case "pn":
                return R.drawable.nublado;

            case "cv":
                return R.drawable.chuvisco;

            case "t":
                return R.drawable.trovoada;

            case "ps":
            case "cl":
                return R.drawable.aberto;

            case "g":
                return R.drawable.nevasca;

            case "ne":
                return R.drawable.nevem;

            case "nd":
                return R.drawable.nd;

            // by night
            case "ppn":
            case "ncn":
            case "npn":
            case "pnt":
            case "pcn":
                return R.drawable.chuvanoite;
        }
        return R.drawable.solchuva;
    }

}
