package com.melmelio.stream.control.player;

import com.melmelio.gateware.resource.GWListener;

/**
 * Une application qui souhaite contrôler le volume de la session de lecture doit mettre en œuvre cette interface.
 * <p/>
 * Il expose les méthodes permettant de lire et de contrôler le volume.
 */
public interface VolumeControl {

    /**
     * Définir si le volume doit être mis en sourdine sur la zone de rendu cible.
     * 
     * <p>
     * Le résultat de l'action demandée peut être obtenu de manière asynchrone via un {@code #GWListener}. l'événement
     * public {@link GWListener#onGWActionEnd(Object)} est appelé avec un {@code #Boolean} contenant {@code true} si
     * l'action a été réalisée avec succès.
     * </p>
     * 
     * <p>
     * Si une erreur se produit, l'événement publique {@link GWListener#onGWError(Object, int, String)} est appelé avec
     * les paramètres de l'erreur.
     * </p>
     * 
     * <b>Warning</b> Le {@link GWListener} est appelé à partir du thread principal de l'application.
     * 
     * @param enable
     *            {@code true} pour mettre en sourdine la lecture sur la zone de rendu cible, {@code false} sinon.
     * @param listener
     *            un listener de résultat (au début de la mise en œuvre asynchrone), peut être {@code null} de ne pas
     *            prendre de mesures. L'interface renvoie un objet {@code Boolean} contenant {@code true} si l'action a
     *            été réalisée avec succès. {@link GWListener} est optionnel.
     * @return {@code false} s'il y a une erreur immédiate, {@code true} si l'opération a été demandée de façon
     *         asynchrone. Voir les définitions ci-dessus.
     */
    public boolean setVolumeMute(boolean enable, GWListener listener);

    /**
     * Vérification si le son est mis en sourdine sur la zone de rendu courant.
     *
     * @return {@code true} si le son est mis en sourdin, {@code false} en cas contraire qui est AUSSI la valeur
     * renvoyée si une erreur immédiate se produit.
     */
    public boolean isVolumeMute();


    /**
     * Définir le niveau de volume sur la zone de rendu courante
     *
     * <p>
     * Le résultat de l'action demandée peut être obtenu de manière asynchrone via un {@code #GWListener}. l'événement
     * public {@link GWListener#onGWActionEnd(Object)} est appelé avec un {@code #Integer} contenant le nouveau volume
     * si l'action a été réalisée avec succès.
     * </p>
     * 
     * <p>
     * Si une erreur se produit, l'événement publique {@link GWListener#onGWError(Object, int, String)} est appelé avec
     * les paramètres de l'erreur.
     * </p>
     * 
     * <b>Warning</b> Le {@link GWListener} est appelé à partir du thread principal de l'application.
     * 
     * @param volumeValue
     *            volume entre 0 et 100 (pleine )
     * @param listener
     *            un listener de résultat (au début de la mise en œuvre asynchrone), peut être {@code null} de ne pas
     *            prendre de mesures. L'interface renvoie un objet {@code Integer} contenant le nouveau volume si
     *            l'action a été réalisée avec succès. {@link GWListener} est optionnel.
     * @return {@code false} s'il se produit une erreur immédiate, {@code true} si l'opération a été demandée de façon
     *         asynchrone. Voir les définitions ci-dessus.
     */
    public boolean setVolume(int volumeValue, GWListener listener);

    /**
     * Retourner le niveau de volume sur la zone de rendu cible.
     * 
     * @return entre 0 et 100 (max possible).
     */
    public int getVolume();

}
