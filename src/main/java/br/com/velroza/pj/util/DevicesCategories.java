package br.com.velroza.pj.util;

import br.com.velroza.pj.R;

/** As categorias de dispositivo que o servidor envia, cada uma com seu ícone verde e vermelho. */
public enum DevicesCategories {
    car(R.drawable.car_green, R.drawable.car_red),
    bus(R.drawable.bus_green, R.drawable.bus_red),
    truck(R.drawable.truck_green, R.drawable.truck_red),
    motorcycle(R.drawable.motorcycle_green, R.drawable.motorcycle_red),
    person(R.drawable.person_green, R.drawable.person_red);

    private final int verde;
    private final int vermelho;

    DevicesCategories(int verde, int vermelho) {
        this.verde = verde;
        this.vermelho = vermelho;
    }

    /** O ícone "green" ou "red" da categoria. */
    public int imagemDevice(String cor) {
        return cor.equals("green") ? verde : vermelho;
    }
}
