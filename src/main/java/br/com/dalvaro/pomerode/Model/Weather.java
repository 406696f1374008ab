package br.com.dalvaro.pomerode.Model;

/**
 * One day of the forecast: the day's name, the weather code and the maximum temperature.
 */
public class Weather {
    String Day;
    String Info;
    double Temperature;

    public String getDay() {
        return Day;
    }

    public void setDay(String day) {
        Day = day;
    }

    public String getInfo() {
        return Info;
    }

    public void setInfo(String info) {
        Info = info;
    }

    public double getTemperature() {
        return Temperature;
    }

    public void setTemperature(double temperature) {
        Temperature = temperature;
    }
}
